package de.prinonia.south.plugin;

import de.prinonia.south.main.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Contains the whole contents of a local database image.
 * 
 */
public class PrcImage implements PrcImageIF {
   
   /**
    * The first 0x4E (78) bytes are the header. They are copied into every written file, with the
    * number of resource entries at 0x4C..0x4D set to the current count.
    */
   private byte[] header = new byte[0x4E];
   private ArrayList resources = new ArrayList();

   /**
    * Constructor that takes a database file and mirrors its contents into the memory
    * @param file the .prc file to process
    * @throws RuntimeException when the file cannot be read in full
    */
   public PrcImage(File file) {
	  try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {

		 // Resource entries follow the header directly. Reading 20 bytes fetches the current
		 // 10-byte entry plus the next one, whose start offset sits at 0x10.
		 long seekPosition = 0x4E;

		 // read header var
		 raf.seek(0);
		 raf.readFully(header);

		 // create resource var
		 raf.seek(seekPosition);
		 byte[] pointer = new byte[20];
		 raf.read(pointer);

		 String resourceName = null;
		 long resourceId = 0;
		 long startAddress = 0;
		 byte[] data = new byte[0];
		 // The entry list ends at an entry whose first name byte is 0; writeFile writes a 0x0000
		 // terminator for this.
		 while (pointer[0] != 0) {

			// parse read bytes
			resourceName = Tools.getStringFromBytes(pointer, 0, 4, false);
			// Entry layout: a 4-byte name, a 2-byte id at offset 4, and a 4-byte data start at
			// offset 6.
			resourceId = Tools.getValueFromBytes(pointer, 4, 2);
			startAddress = Tools.getValueFromBytes(pointer, 6, 4);
			data = new byte[0];

			// read resource
			if (pointer[10] != 0) {
			   // pointer[10] is the next entry's first name byte, so a nonzero value means another
			   // entry follows. The length is the next start minus this start; 0x100 and 0x180
			   // give 128 bytes.
			   long nextStartAddress = Tools.getValueFromBytes(pointer, 0x10, 4);
			   data = new byte[(int)(nextStartAddress - startAddress)];
			   raf.seek(startAddress);
			   raf.readFully(data);
			}
			else { // this is the last resource, so read until the end of file
			   data = new byte[(int)(file.length() - startAddress)];
			   raf.seek(startAddress);
			   raf.readFully(data);
			}

			// add prcResource
			resources.add(new PrcResource(resourceName, resourceId, data));

			// prepare for next resource
			seekPosition += 10; // 0x0A
			// This advances one 10-byte entry and refills both entries, so pointer[10..19] again
			// describes the following resource.
			raf.seek(seekPosition);
			raf.read(pointer);

		 }

	  }
	  catch (Exception exc) {
		 // A file that is missing, or whose entries point past its end, is no image.
		 throw new RuntimeException("could not read " + file, exc);
	  }
   }

   /**
    * Adds a resource to this image.<br />
	* If the id is not unique the old data will be overwritten!
    * @param name name of resource
    * @param id unique id of resource
    * @param data the changed or new resource bytes
    */
   public void addResource(String name, long id, byte[] data) {
	  // Removing first keeps at most one resource per name and id. Position does not matter,
	  // because writeFile sorts.
	  removeResource(name, id); // removes an existing resource with the same name and id
	  resources.add(new PrcResource(name, id, data));
   }

   /**
    * Removes a resource from this image
    * @param name resource name to remove
    * @param id hopefully unique id of the resource to remove
    */
   public void removeResource(String name, long id) {
	  // Iterating backwards lets remove(i) run without skipping the element that shifts into slot
	  // i.
	  for (int i = resources.size() - 1; i >= 0; i--) {
		 if (((PrcResource)resources.get(i)).getName().equals(name) && ((PrcResource)resources.get(i)).getId() == id) {
			resources.remove(i);
		 }
	  }
   }

   /**
    * Writes the current contents into a file
    * @param file the file to be written
    * @throws RuntimeException when the file cannot be written in full
    */
   public void writeFile(File file) {
	  // Sorting reorders the in-memory list itself, and it must finish before any offset is
	  // computed.
	  Collections.sort(resources);
	  try (FileOutputStream stream = new FileOutputStream(file)) {

		 // The first data offset is the header, plus 10 bytes per entry, plus the 2-byte
		 // terminator. Three resources give 78 + 30 + 2 = 110.
		 long addressPointer = header.length + (resources.size() * 10) + 2;
		 byte[] countBytes		= Tools.toByte2Array(resources.size());
		 header[0x4C]			= countBytes[0];
		 header[0x4D]			= countBytes[1];
		 stream.write(header);

		 for (int i = 0; i < resources.size(); i++) {
			PrcResource res = (PrcResource)resources.get(i);
			byte[] pointer			= new byte[10];
			// Only the first four bytes of the name are written, so a name needs at least four
			// bytes in the platform charset.
			byte[] nameBytes		= res.getName().getBytes();
			byte[] idBytes			= Tools.toByte2Array(res.getId());
			byte[] addressBytes		= Tools.toByte4Array(addressPointer);

			pointer[0]				= nameBytes[0];
			pointer[1]				= nameBytes[1];
			pointer[2]				= nameBytes[2];
			pointer[3]				= nameBytes[3];
			pointer[4]				= idBytes[0];
			pointer[5]				= idBytes[1];
			pointer[6]				= addressBytes[0];
			pointer[7]				= addressBytes[1];
			pointer[8]				= addressBytes[2];
			pointer[9]				= addressBytes[3];
			
			stream.write(pointer);
			// Offsets advance by each resource's length in the same order the data is written
			// below, so every entry points at its own bytes.
			addressPointer += res.getData().length;
		 }

		 // make sure that the last entry in the resource header is 0x0000
		 stream.write(new byte[]{0, 0}); // write main pointer block last element
		 
		 for (int i = 0; i < resources.size(); i++) {
			// write resource image
			stream.write(((PrcResource)resources.get(i)).getData());
		 }

	  }
	  catch (Exception exc) {
		 throw new RuntimeException("could not write " + file, exc);
	  }
   }

   /**
    * Inner class to manage resource bytes
    */
   private class PrcResource implements Comparable {

	  private String name;
	  private long id;
	  private byte[] bytes;

	  /**
	   * Creates a resource with the given values
	   * @param name the resource's name
	   * @param id the resource's id
	   * @param bytes the resource's bytes
	   */
	  public PrcResource(String name, long id, byte[] bytes) {
		 this.name = name;
		 this.id = id;
		 this.bytes = bytes;
	  }

	  /**
	   * Returns the name of this resource
	   */
	  public String getName() {
		 return name;
	  }

	  /**
	   * Returns the id of this resource
	   * @return <tt>long</tt> containing the resource id
	   */
	  public long getId() {
		 return id;
	  }

	  /**
	   * Returns an array of bytes containing the resource bytes
	   */
	  public byte[] getData() {
		 return bytes;
	  }

	  /**
	   * Implementation of the Comparable interface used for sorting resources by name and id
	   */
	  public int compareTo(Object obj) {
		 // Resources sort by name first, then by id.
		 int rtrn = name.compareTo(((PrcResource)obj).getName());
		 if (rtrn == 0) {
			rtrn = (new Long(id)).compareTo(new Long(((PrcResource)obj).getId()));
		 }
		 return rtrn;
	  }

   }

}
