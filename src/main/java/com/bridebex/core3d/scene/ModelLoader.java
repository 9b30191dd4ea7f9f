package com.bridebex.core3d.scene;

import com.jme.image.Texture;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Spatial;
import com.jme.util.TextureManager;
import com.jme.util.export.binary.BinaryImporter;
import com.jme.util.resource.ResourceLocatorTool;
import com.jme.util.resource.SimpleResourceLocator;
import com.jmex.model.collada.ColladaImporter;
import com.jmex.model.converters.FormatConverter;
import com.jmex.model.converters.MaxToJme;
import com.jmex.model.converters.ObjToJme;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Helper class for loading models and the TextureManager.
 *
 */
class ModelLoader
{
    
    /**
     * Creates a ModelLoader.
     */
    public ModelLoader()
    {}
    
    /**
     * Loads a model from a file.
     *
     * @param url Location of model.
     * @param texdir Location of used textures.
     * @return Loaded model.
     * @throws IOException If the model could not be found or read.
     */
    public Spatial loadModel(URL url, URL texdir)throws IOException
    {
        // Registers the texture directory before any importer runs, so texture references inside
        // the model can be found. Each call adds another locator to the global
        // ResourceLocatorTool.
        setTexDir(texdir);
        Spatial geometry = null;
        
        InputStream stream = url.openStream();
        
        try
        {
            // Import the correct model.
            if(url.toString().endsWith(".jme"))
                geometry = loadModelJME(stream);
            // Suffixes are matched case-sensitively against the whole URL string. At most one of
            // them can match.
            if(url.toString().endsWith(".obj"))
                geometry = loadModelOBJ(stream, texdir);
            if(url.toString().endsWith(".3ds"))
                geometry = loadModel3DS(stream);
            if(url.toString().endsWith(".dae"))
                geometry = loadModelCollada(stream);
        }
        finally
        {
            stream.close();
        }
        
        // Null when the URL ends in none of .jme, .obj, .3ds or .dae.
        return geometry;
    }
    
    /**
     * Loads a JME model from a stream.
     *
     * @param stream Stream with JME model.
     * @return JME model.
     * @throws IOException If the model could not be found or read.
     */
    private Spatial loadModelJME(InputStream stream)throws IOException
    {
        return (Spatial)BinaryImporter.getInstance().load(stream);
    }
    
    /**
     * Loads an OBJ model from a stream.
     *
     * @param stream Stream with OBJ model.
     * @param texdir Location of used textures.
     * @return OBJ model.
     * @throws IOException If the model could not be found or read.
     */
    private Spatial loadModelOBJ(InputStream stream, URL texdir)
            throws IOException
    {
        // OBJ and 3DS files are converted to jME binary format in memory and then imported. The
        // whole converted model is held in a byte array.
        FormatConverter converter = new ObjToJme();
        converter.setProperty("bound", "box");
        // Points the converter at the texture directory so material files can be found.
        converter.setProperty("mtllib", texdir);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        converter.convert(stream, bos);
        
        BinaryImporter bim = BinaryImporter.getInstance();
        return(Spatial)bim.load(new ByteArrayInputStream(bos.toByteArray()));
    }
    
    /**
     * Loads a 3DS model from a stream.
     *
     * @param stream Stream with 3DS model.
     * @return 3DS model.
     * @throws IOException If the model could not be found or read.
     */
    private Spatial loadModel3DS(InputStream stream)
            throws IOException
    {
        FormatConverter converter = new MaxToJme();
        converter.setProperty("bound", "box");
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        converter.convert(stream, bos);
        
        BinaryImporter bim = BinaryImporter.getInstance();
        return(Spatial)bim.load(new ByteArrayInputStream(bos.toByteArray()));
    }
    
    /**
     * Loads a Collada model from a stream.
     *
     * @param stream Stream with Collada model.
     * @return Collada model.
     * @throws IOException If the model could not be found or read.
     */
    private Spatial loadModelCollada(InputStream stream)
            throws IOException
    {
        // ColladaImporter keeps static state. The model must be fetched after load and before
        // cleanUp, because cleanUp clears that state.
        ColladaImporter.load(stream, "model");
        Spatial geometry = ColladaImporter.getModel();
        ColladaImporter.cleanUp();
        
        return geometry;
    }
    
    /**
     * Sets the location of the used textures.
     *
     * @param texdir Location of used textures.
     */
    private void setTexDir(URL texdir)
    {
        try
        {
            SimpleResourceLocator locator = new SimpleResourceLocator(
                    texdir);
            ResourceLocatorTool.addResourceLocator(
                    ResourceLocatorTool.TYPE_TEXTURE,
                    locator);
        }
        catch(URISyntaxException e)
        {
            // Rethrown unchecked, so loadModel only declares IOException.
            throw new IllegalArgumentException("Invalid texdir: "
                                               + texdir);
        }
    }
    
    /**
     * Converts an Image to a JME texture.
     *
     * @param image Image to convert.
     * @return JME Texture.
     */
    public static Texture createTexture(Image image)
    {
        // Trilinear minification samples between mipmap levels. Bilinear magnification smooths
        // textures drawn larger than their pixel size.
        return TextureManager.loadTexture(image,
                                          Texture.MinificationFilter.Trilinear,
                                          Texture.MagnificationFilter.Bilinear,
                                          true);
    }
    
    /**
     * Converts a Color to a JME Color.
     *
     * @param c Color to convert.
     * @return JME Color.
     */
    public static ColorRGBA createColor(Color c)
    {
        // Scales 0-255 channels to 0-1, for example 255 to 1.0 and 51 to 0.2. Alpha is always 1,
        // so the Color's own alpha is dropped.
        return new ColorRGBA((float)c.getRed() / 255,
                             (float)c.getGreen() / 255,
                             (float)c.getBlue() / 255,
                             1);
    }
    
}
