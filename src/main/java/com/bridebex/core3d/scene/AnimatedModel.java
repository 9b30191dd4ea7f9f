package com.bridebex.core3d.scene;

import java.net.URL;

/**
 * An animated model. Currently it adds nothing to {@link Model} and is loaded the same way.
 */
public class AnimatedModel extends Model
{
	/**
	 * Loads geometry and textures exactly as Model does; no animation state is kept in this class.
	 */
	public AnimatedModel(String name, URL url, URL texdir)
	{
		super(name, url, texdir);
	}
}
