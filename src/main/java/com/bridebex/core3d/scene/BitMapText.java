package com.bridebex.core3d.scene;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.renderer.Renderer;
import com.jme.scene.Spatial;
import com.jme.scene.state.BlendState;
import com.jmex.angelfont.BitmapFont;
import com.jmex.angelfont.BitmapFontLoader;
import com.jmex.angelfont.BitmapText;
import com.jmex.angelfont.Rectangle;

import java.io.IOException;
import java.net.URL;

/**
 * Bitmap text, for usage inside {@code OrthoNodes}.
 * <p>This is not a real SceneGraphNode; it is rendered as an ortho quad.</p>
 */
public class BitMapText extends OrthoQuad
{
	/*
	 * Members
	 */
	private BitmapText text;
	private String displayedText;
	private float size;
	private Color3D color;
	
	/*
	 * Constructors
	 */
	private BitMapText(BitmapFont font)
	{
		// The glyphs are drawn through the BitmapText, not this quad, so its 1 x 1 size is a
		// placeholder.
		super(1.0f, 1.0f);
		displayedText = "";
		size = 32.0f;
		color = Color3D.WHITE;
		text = new BitmapText(font, false);
		text.setText(displayedText);
		text.setSize(size);
		text.setDefaultColor(SceneHelper.toRGBA(color));
		text.setAlignment(BitmapFont.Align.Left);
		// The layout is rebuilt with update() before render states are set, so the first render
		// already has glyphs for the empty text.
		text.update();
		text.setRenderQueueMode(Renderer.QUEUE_ORTHO);
		// Never culled, so the text is drawn even when its bounds are not yet up to date.
		text.setCullHint(Spatial.CullHint.Never);
		text.setLightCombineMode(Spatial.LightCombineMode.Off);
		text.updateRenderState();
		// Blending lets the transparent edges of each glyph show the background.
		BlendState bs = SceneHelper.getRenderer().createBlendState();
		bs.setEnabled(true);
		bs.setBlendEnabled(true);
		text.setRenderState(bs);
		text.updateRenderState();
	}
	
	/**
	 * Creates a new BitMapText object with the default font.
	 */
	public BitMapText()
	{
		this(BitmapFontLoader.loadDefaultFont());
	}
	
	/**
	 * Creates a new BitMapText object from a custom font and texture.
	 * @param fontURL The location of the font file.
	 * @param textureURL The location of a 2D image of the font.
	 */
	public BitMapText(URL fontURL, URL textureURL) throws IOException
	{
		this(BitmapFontLoader.load(fontURL, textureURL));
	}
	
	/*
	 * OrthoQuad
	 */
	@Override
	public void render(float dt)
	{
		// Renders the BitmapText directly; the quad from the constructor is never drawn.
		SceneHelper.renderOrthoQuad(text);
	}
	
	/*
	 * BitMapText
	 */
	public void setText(String newText)
	{
		// Null is ignored and unchanged text skips the update() call, which rebuilds the glyph
		// layout.
		if(newText != null && !newText.equals(displayedText))
		{
			this.displayedText = newText;
			text.setText(newText);
			text.update();
		}
	}
	
	public String getText()
	{
		return displayedText;
	}
	
	public void setSize(float size)
	{
		this.size = size;
		text.setSize(size);
		text.update();
	}
	
	public float getSize()
	{
		return size;
	}
	
	public void setColor(Color3D color)
	{
		this.color = color;
		text.setDefaultColor(SceneHelper.toRGBA(color));
		text.update();
	}
	
	public Color3D getColor()
	{
		return color;
	}
	
	/*
	 * Sets the box in which the text is laid out.
	 */
	public void setBounds(float width, float height)
	{
		// The box is anchored at 0,0 relative to the text; setPosition moves the whole text, box
		// included.
		text.setBox(new Rectangle(0, 0, width, height));
	}
	
	/*
	 * OrthoQuad
	 */
	@Override
	public void setPosition(float x, float y)
	{
		text.setLocalTranslation(x, y, 0.0f);
	}

	@Override
	public int getX()
	{
		// The translation is a float, so the cast drops the fraction, e.g. 12.9 becomes 12.
		return (int)text.getLocalTranslation().x;
	}

	@Override
	public int getY()
	{
		return (int)text.getLocalTranslation().y;
	}
	
	/*
	 * UnsupportedOperationExceptions
	 */
	@Override
	public void setTexture(ImageTexture newTexture)
	{
		// The font image is fixed when the font is loaded, so swapping textures is not supported.
		throw new UnsupportedOperationException();
	}
}
