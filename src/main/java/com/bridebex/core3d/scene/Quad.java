package com.bridebex.core3d.scene;

import com.jme.image.Image;
import com.jme.image.Texture;
import com.jme.renderer.Renderer;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TexCoords;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.geom.BufferUtils;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * A quad.
 *
 */
public class Quad extends SceneGraphNode
{
    
    private com.jme.scene.shape.Quad quad;
    private float width;
    private float height;
    private boolean ortho;
    private TextureState state;
    private Image teximg;
    private BufferedImage texture;
    private ByteBuffer buffer;
    private String textureURL;
    
    /**
     * Creates an empty Quad.
     *
     * @param name Identifier.
     * @param width Width of quad.
     * @param height Height of quad.
     */
    public Quad(String name, float width, float height)
    {
        super(name);
        
        this.width = width;
        this.height = height;
        ortho = false;
        
        quad = new com.jme.scene.shape.Quad(name,
                                            width,
                                            height);
        
        // The shape hangs under this node's jME node, so node-level settings such as ortho mode
        // apply to it.
        getNodeImpl().addChild(quad);
    }
    
    /**
     * Creates an empty Quad.
     *
     * @param width Width of quad.
     * @param height Height of quad.
     */
    public Quad(float width, float height)
    {
        this("", width, height);
    }
    
    public void addChild(SceneGraphNode node)
    {
        // A Quad is always a leaf in the scene graph.
        throw new UnsupportedOperationException("Quad cannot have child nodes");
    }
    
    /**
     * Returns the width of this Quad.
     *
     * @return Width.
     */
    public float getWidth()
    {
        return width;
    }
    
    /**
     * Returns the height of this Quad.
     *
     * @return Height.
     */
    public float getHeight()
    {
        return height;
    }
    
    /**
     * Enables ortogonal mode.
     */
    public void ortho()
    {
        // Ortho mode can be enabled once and is never turned off.
        if(ortho)
            throw new IllegalStateException("Already in ortho mode");
        
        ortho = true;
        
        // Set up ortho rendering.
        Node node = (Node) getNodeImpl().getSpatial();
        // Draws in screen space. The node is never culled and ignores scene lights, and
        // updateRenderState pushes these settings down to the shape.
        node.setRenderQueueMode(Renderer.QUEUE_ORTHO);
        node.setCullHint(Spatial.CullHint.Never);
        node.setLightCombineMode(Spatial.LightCombineMode.Off);
        node.updateRenderState();
    }
    
    public boolean isOrtho()
    {
        return ortho;
    }
    
    /**
     * Sets the depth when drawn as ortho.
     *
     * @param depth Depth to draw at.
     */
    public void setOrthoDepth(int depth)
    {
        quad.setZOrder(depth);
    }
    
    public int getOrthoDepth()
    {
        return quad.getZOrder();
    }
    
    /**
     * Attaches a texture to the Quad.
     *
     * @param texture Texture to attach.
     * @throws TextureException If the texture dimensions are not a power of two.
     * @throws IllegalArgumentException If the image is not of type ABGR.
     */
    public void setTexture(BufferedImage texture)
    {
        // Sizes outside 4-4096 throw IllegalArgumentException from isPowerOfTwo rather than
        // TextureException.
        if(!TextureException.isPowerOfTwo(texture))
            throw new TextureException(texture);
        
        // Four bytes per pixel is what the buffer size below and the byte[] cast in updateTexture
        // rely on.
        if(texture.getType() != BufferedImage.TYPE_4BYTE_ABGR)
            throw new IllegalArgumentException("Image is not of type TYPE_4BYTE_ABGR");
        
        this.texture = texture;
        
        // updateTexture later fills teximg with pixel data. It replaces the image of the texture
        // made from the BufferedImage.
        teximg = new Image();
        teximg.setFormat(Image.Format.RGBA8);
        teximg.setWidth(texture.getWidth());
        teximg.setHeight(texture.getHeight());
        
        Texture tex = ModelLoader.createTexture(texture);
        tex.setImage(teximg);
        tex.setApply(Texture.ApplyMode.Modulate);
        
        // Four bytes per pixel, so a 64x32 texture needs 2048 pixels and 8192 bytes.
        buffer = ByteBuffer.allocateDirect(4 * texture.getWidth() * texture.getHeight());
        
        // U is the pixel column divided by the quad width, and V is one minus the pixel row
        // divided by the quad height. A 128-pixel-wide texture on a quad 64 wide gives U from 0 to
        // 2. Equal sizes give the full 0-1 range.
        FloatBuffer texCoords = BufferUtils.createVector2Buffer(4);
        texCoords.put(getTextureU(0)).put(getTextureV(texture.getHeight()));
        texCoords.put(getTextureU(0)).put(getTextureV(0));
        texCoords.put(getTextureU(texture.getWidth())).put(getTextureV(0));
        texCoords.put(getTextureU(texture.getWidth())).put(getTextureV(texture.getHeight()));
        quad.setTextureCoords(new TexCoords(texCoords), 0);
        
        state = getRenderer().createTextureState();
        state.setEnabled(true);
        state.setTexture(tex);
        quad.setRenderState(state);
        quad.updateRenderState();
        
        // Standard alpha blending: source times alpha plus destination times one minus alpha. The
        // alpha test is off.
        BlendState bs = getRenderer().createBlendState();
        bs.setEnabled(true);
        bs.setBlendEnabled(true);
        bs.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
        bs.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
        bs.setTestEnabled(false);
        quad.setRenderState(bs);
        quad.updateRenderState();
        
        // Uploads the initial pixels. This must come after buffer, teximg and state are set.
        updateTexture();
    }
    
    /**
     * Updates the texture of the Quad.
     */
    public void updateTexture()
    {
        // setTexture must have been called first, or texture, buffer and state are null.
        int texWidth = texture.getWidth();
        int texHeight = texture.getHeight();
        
        // For TYPE_4BYTE_ABGR this returns width*height*4 bytes, which exactly fills the buffer.
        byte[] data = (byte[])texture.getRaster().getDataElements(0,
                                                                  0,
                                                                  texWidth,
                                                                  texHeight,
                                                                  null);
        
        buffer.clear();
        buffer.put(data, 0, data.length);
        buffer.rewind();
        teximg.setData(buffer);
        
        // Clears the textures held by the state, so the changed pixel data takes effect when the
        // state is next applied.
        state.deleteAll();
    }
    
    /**
     * Retrieves the BufferedImage that was used as a texture.
     *
     * @return Texture image.
     */
    public BufferedImage getTextureImage()
    {
        return texture;
    }
    
    /**
     * Returns the width of the used texture.
     *
     * @return Texture width.
     */
    public int getTextureWidth()
    {
        return texture.getWidth();
    }
    
    /**
     * Returns the height of the used texture.
     *
     * @return Texture height.
     */
    public int getTextureHeight()
    {
        return texture.getHeight();
    }
    
    /**
     * Maps an x-coordinate to a texture U-axis coordinate.
     *
     * @param x X-coordinate to map.
     * @return U-coordinate.
     */
    private float getTextureU(int x)
    {
        return x / width;
    }
    
    /**
     * Maps an y-coordinate to a texture V-axis coordinate.
     *
     * @param y Y-coordinate to map.
     * @return V-coordinate.
     */
    private float getTextureV(int y)
    {
        return 1 - y / height;
    }
    
    /**
     * Sets the URL to the texture of this Quad.
     *
     * @param textureURL Texture URL.
     */
    public void setTextureURL(String textureURL)
    {
        this.textureURL = textureURL;
    }
    
    /**
     * Retrieves the URL to the texture of this Quad.
     *
     * @return URL.
     */
    public String getTextureURL()
    {
        return textureURL;
    }
    
    /**
     * Returns the renderer of the application.
     *
     * @return Renderer.
     */
    private Renderer getRenderer()
    {
        return DisplaySystem.getDisplaySystem().getRenderer();
    }
    
}
