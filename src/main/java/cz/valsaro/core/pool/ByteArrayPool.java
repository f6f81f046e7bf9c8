/*
 * Recycles byte arrays up to a 4096-byte total. Returned arrays sit in two lists holding the same
 * arrays: one in return order, one sorted by length. getBuffer takes the smallest kept array that
 * fits or allocates a new one. returnBuffer inserts into both lists, then evicts the oldest until
 * the total fits. All public methods lock the pool.
 */
package cz.valsaro.core.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class ByteArrayPool
{
  private final int sizeLimit;
  private List<byte[]> recentBuffers;
  private List<byte[]> buffersBySize;
  private int currentSize;

  public ByteArrayPool()
  {
    this.recentBuffers = new LinkedList<>();
    this.buffersBySize = new ArrayList<>(64);
    this.currentSize = 0;
    this.sizeLimit = 4096;
  }

  public final synchronized byte[] getBuffer(int len)
  {
    // The list is sorted ascending, so the first fit is the smallest; it may be longer than len.
    for (int i = 0; i < this.buffersBySize.size(); i++)
    {
      byte[] buffer = this.buffersBySize.get(i);
      if (buffer.length >= len)
      {
        this.currentSize -= buffer.length;
        this.buffersBySize.remove(i);
        // List.remove(Object) uses array identity, so only this exact instance leaves the recency
        // list.
        this.recentBuffers.remove(buffer);
        return buffer;
      }
    }
    return new byte[len];
  }

  public final synchronized void returnBuffer(byte[] buffer)
  {
    // An array larger than the whole limit could never be kept, so it is dropped.
    if ((buffer == null) || (buffer.length > this.sizeLimit))
      return;
    this.recentBuffers.add(buffer);
    // insert at the position that keeps buffersBySize sorted by length
    int i = Collections.binarySearch(this.buffersBySize, buffer, SIZE_COMPARATOR);
    // No equal length found gives -(insertion point) - 1; for example -3 becomes index 2.
    if (i < 0)
      i = -i - 1;
    this.buffersBySize.add(i, buffer);
    this.currentSize += buffer.length;
    trimToSize();
  }

  // drops the least recently returned buffers until the pool fits its limit
  private synchronized void trimToSize()
  {
    while (this.currentSize > this.sizeLimit)
    {
      // The head of the recency list is the least recently returned array.
      byte[] buffer = this.recentBuffers.remove(0);
      this.buffersBySize.remove(buffer);
      this.currentSize -= buffer.length;
    }
  }

  protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>()
  {
    @Override
    public final int compare(byte[] lhs, byte[] rhs)
    {
      // Lengths are non-negative, so this subtraction cannot overflow.
      return lhs.length - rhs.length;
    }
  };
}
