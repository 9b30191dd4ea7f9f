/*
 * Loads a 3D model from a URL into a jME Spatial and picks the reader by the URL's file suffix.
 * jME binary is read directly. OBJ and 3DS are first converted to jME binary in memory and then
 * read back. COLLADA goes through the static ColladaImporter. The texture directory is registered
 * as a texture locator before any load, so textures named by the model can be resolved; convert
 * runs a load and saves the result as a jME binary file.
 */
package com.bridebex.core3d.internal;

import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.util.export.binary.BinaryExporter;
import com.jme.util.export.binary.BinaryImporter;
import com.jme.util.resource.ResourceLocatorTool;
import com.jme.util.resource.SimpleResourceLocator;
import com.jmex.model.collada.ColladaImporter;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.MaxToJme;
import com.jmex.model.converters.ObjToJme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class ModelLoader {
	
	/**
	 * The suffix test is case-sensitive, so a URL ending in ".OBJ" is refused with
	 * IllegalArgumentException; the stream is opened before that check and is closed in the
	 * finally block whichever branch runs or throws.
	 */
	public Spatial loadModel(final URL url, final URL texdir) throws IOException {
		setTexDir(texdir);
		Spatial model = null;
		final InputStream stream = url.openStream();
		try {
			if (url.toString().endsWith(".jme")) {
				model = loadModelJME(stream);
			} else if (url.toString().endsWith(".obj")) {
				model = loadModelOBJ(stream, texdir);
			} else if (url.toString().endsWith(".3ds")) {
				model = loadModel3DS(stream);
			} else if (url.toString().endsWith(".dae")) {
				model = loadModelCollada(stream);
			} else {
				throw new IllegalArgumentException("Model format not supported");
			}
		} finally {
			stream.close();
		}
		return model;
	}
	
	private Spatial loadModelJME(final InputStream stream) throws IOException {
		return (Spatial) BinaryImporter.getInstance().load(stream);
	}
	
	private Spatial loadModelOBJ(final InputStream stream, final URL texdir) throws IOException {
		final FormatConverter converter = new ObjToJme();
		converter.setProperty("bound", "box");
		converter.setProperty("mtllib", texdir);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		converter.convert(stream, bos);
		final BinaryImporter bim = BinaryImporter.getInstance();
		return (Spatial) bim.load(new ByteArrayInputStream(bos.toByteArray()));
	}
	
	private Spatial loadModel3DS(final InputStream stream) throws IOException {
		final FormatConverter converter = new MaxToJme();
		converter.setProperty("bound", "box");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		converter.convert(stream, bos);
		final BinaryImporter bim = BinaryImporter.getInstance();
		final Node geometry = (Node) bim.load(new ByteArrayInputStream(bos.toByteArray()));
		// Only the first controller is switched on; a model without controllers skips this step.
		if (geometry.getControllers().size() > 0) {
			System.out.println(geometry.getController(0));
			geometry.getController(0).setActive(true);
		}
		// The loaded node gets a quarter turn about the negative X axis and is wrapped in a fresh
		// parent, so a caller setting the returned node's local rotation does not overwrite this
		// turn.
		Quaternion rotation = new Quaternion();
		rotation.fromAngleAxis(FastMath.HALF_PI, new Vector3f(-1f, 0, 0));
		geometry.setLocalRotation(rotation);
		
		Node result = new Node();
		result.attachChild(geometry);
		return result;
	}
	
	private Spatial loadModelCollada(final InputStream stream) throws IOException {
		// ColladaImporter keeps its state statically, so the model is fetched before cleanUp.
		ColladaImporter.load(stream, "model");
		Node model = ColladaImporter.getModel();
		ColladaImporter.cleanUp();
		return model;
	}
	
	public void setTexDir(final URL texdir) {
		try {
			// Each call registers one more texture locator and none is removed here, so repeated
			// loads add up; a texdir that is not a valid URI becomes IllegalArgumentException.
			SimpleResourceLocator locator = new SimpleResourceLocator(texdir);
			ResourceLocatorTool.addResourceLocator(ResourceLocatorTool.TYPE_TEXTURE, locator);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Invalid texdir: " + texdir);
		}
	}
	
	public static void convert(final File in, final File out) throws IOException {
		// The target is checked first, so nothing is loaded when it exists; textures are looked up
		// in the input file's own directory.
		if (out.exists()) {
			throw new IllegalArgumentException("File already exists: " + out.getAbsolutePath());
		}
		final Spatial model = new ModelLoader().loadModel(in.toURI().toURL(), in.getAbsoluteFile().getParentFile().toURI().toURL());
		final BinaryExporter encoder = new BinaryExporter();
		encoder.save(model, out);
	}
	
}
