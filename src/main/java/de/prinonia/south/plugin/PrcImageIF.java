package de.prinonia.south.plugin;

import java.io.File;

/**
 * Contains the whole contents of a local database image.
 *
 */
public interface PrcImageIF {

   /**
    * Adds a resource to this image.<br />
    * If the id is not unique the old data will be overwritten!
    * @param name name of resource
    * @param id unique id of resource
    * @param data the changed or new resource bytes
    */
   public void addResource(String name, long id, byte[] data);

   /**
    * Removes a resource from this image
    * @param name resource name to remove
    * @param id hopefully unique id of the resource to remove
    */
   public void removeResource(String name, long id);

   /**
    * Writes the current contents into a file
    * @param file the file to be written
    * @throws RuntimeException when the file cannot be written in full
    */
   public void writeFile(File file);
   
}
