package com.bridebex.core3d;

import com.bridebex.core3d.scene.SceneGraphGroupNode;

/**
 * An implementation of a GameState.
 *
 */
public abstract class AbstractGameState implements GameState
{
    
    private Context3D context;
    private SceneGraphGroupNode root;
    
    /**
     * Creates an AbstractGameState.
     *
     * @param context Shared context of the application.
     */
    public AbstractGameState(Context3D context)
    {
        this.context = context;
    }
    
    public void initGameState()
    {
        // A fresh root is created and attached under the scene graph root on every init, so
        // getRootNode only works between initGameState and cleanupGameState.
        root = new SceneGraphGroupNode("root");
        context.getSceneGraph().getRootNode().addChild(root);
    }
    
    public void updateGameState(float dt)
    {}
    
    public void cleanupGameState()
    {
        // root is null before initGameState and after cleanup, so calling cleanup at those times
        // throws a NullPointerException.
        root.removeFromParent();
        root = null;
    }
    
    public Context3D getContext()
    {
        return context;
    }
    
    /**
     * Returns the root node of this GameState.
     *
     * @return Root node.
     * @throws IllegalStateException If this GameState is not active.
     */
    public SceneGraphGroupNode getRootNode()
    {
        if(root == null)
            throw new IllegalStateException("GameState is not active");
        else
            return root;
    }
    
}
