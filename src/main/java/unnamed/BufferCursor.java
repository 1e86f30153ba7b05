/*
 * Holds a byte array and a read index that ResourceStream advances while reading from memory.
 */
package unnamed;

public class BufferCursor {
   public byte[] buf;
   public int index;
   public final ResourceStream owner;

   private BufferCursor(ResourceStream owner) {
      this.owner = owner;
   }

   public BufferCursor(ResourceStream owner, BufferCursor unused) {
      this(owner);
   }
}
