/*
 * ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and returned to it.
 * The constructor borrows at least 256 bytes, each write first grows buf by swapping in a larger
 * pooled array, and close hands buf back and sets it to null, so close must be the last call.
 */
package cz.valsaro.core.pool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream
{
  private final ByteArrayPool pool;

  public PooledByteArrayOutputStream(ByteArrayPool pool, int size)
  {
    this.pool = pool;
    if (size < 256)
      size = 256;
    // Replaces the array allocated by the superclass constructor with a pooled one.
    this.buf = this.pool.getBuffer(size);
  }

  @Override
  public final void close()
    throws IOException
  {
    this.pool.returnBuffer(this.buf);
    this.buf = null;
    super.close();
  }

  @Override
  public final void finalize()
  {
    // After close, buf is null and returnBuffer ignores null, so the array is not returned twice.
    this.pool.returnBuffer(this.buf);
  }

  private void ensureCapacity(int len)
  {
    if (this.count + len <= this.buf.length)
      return;
    // Asks for twice the needed total; with count 300 and len 100 it requests 800, and the pool
    // may give a longer array.
    byte[] newBuffer = this.pool.getBuffer(2 * (len + this.count));
    System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
    // The old array goes back to the pool only after its bytes are copied out.
    this.pool.returnBuffer(this.buf);
    this.buf = newBuffer;
  }

  @Override
  public final synchronized void write(byte[] buffer, int offset, int len)
  {
    ensureCapacity(len);
    super.write(buffer, offset, len);
  }

  @Override
  public final synchronized void write(int oneByte)
  {
    ensureCapacity(1);
    super.write(oneByte);
  }
}
