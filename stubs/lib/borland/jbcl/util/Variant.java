// Stand-in for borland.jbcl.util.Variant (Borland JBCL): a plain holder of one typed value,
// enough for the tree's unused dataset and model files to compile.
package borland.jbcl.util;

import java.io.InputStream;
import java.math.BigDecimal;

public class Variant {
  private int type;
  private Object value;

  public int getType() {
    return type;
  }

  public boolean isNull() {
    return value == null;
  }

  public void setUnassignedNull() {
    value = null;
  }

  public void setAsInt(int type, int value) {
    this.type = type;
    this.value = Integer.valueOf(value);
  }

  public BigDecimal getBigDecimal() {
    return (BigDecimal) value;
  }

  public void setBigDecimal(BigDecimal value) {
    this.value = value;
  }

  public InputStream getBinaryStream() {
    return (InputStream) value;
  }

  public void setBinaryStream(InputStream value) {
    this.value = value;
  }

  public boolean getBoolean() {
    return ((Boolean) value).booleanValue();
  }

  public void setBoolean(boolean value) {
    this.value = Boolean.valueOf(value);
  }

  public byte getByte() {
    return ((Byte) value).byteValue();
  }

  public void setByte(byte value) {
    this.value = Byte.valueOf(value);
  }
}
