/*
 * Pairs a name with an enum constant into one string key that drives equality and hashing. Sorting
 * goes by name and then by the constant's declaration order. OpKey and OsKey fix the enum to
 * ImageSource or SupportResource.
 */
package unnamed;

/**
 * EnumKey: a name paired with an enum value, compared by its combined key.
 */
public abstract class EnumKey<T extends Enum<T>> implements Comparable {
   final String name;
   final T value;
   final String key;

   EnumKey(String name, T value) {
      this.name = name;
      this.value = value;
      // The value is turned into a string with toString, so ("logo", BACKGROUND) gives the key
      // "logo|BACKGROUND" unless the enum overrides toString.
      this.key = name + "|" + value;
   }

   public String getKey() {
      return this.key;
   }

   @Override
   public String toString() {
      return this.getKey();
   }

   @Override
   public boolean equals(Object o) {
      // Any two EnumKey subclasses are equal when their key strings match, even if their enum
      // types differ.
      if( o != null && o instanceof EnumKey ) {
         EnumKey rhs = (EnumKey) o;
         return this.key.equals(rhs.getKey());
      }
      else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.key.hashCode();
   }

   /**
    * Simple comparison of keys; sorts by name, then by value.
    */
   public int compareKeys(EnumKey<T> rhs) {
      int rslt;

      if( this.equals(rhs) ) {
         rslt = 0;
      }
      else if( this.name.equals(rhs.name) ) {
         // Uses the enum's declaration order, not alphabetical order of the constant names.
         rslt = this.value.compareTo(rhs.value);
      }
      else {
         rslt = this.name.compareTo(rhs.name);
      }

      return rslt;
   }

   /**
    * Allows implementation of sorting
    */
   @Override
   public int compareTo(Object o) {
      // A non-EnumKey argument throws ClassCastException, because Comparable is used here without
      // a type parameter.
      return this.compareKeys((EnumKey) o);
   }

   /**
    * OpKey: pairs a name with an ImageSource
    */
   public static final class OpKey extends EnumKey<ImageSource> {
      public OpKey(String name, ImageSource source) {
         super(name, source);
      }

      @Override
      public int compareTo(Object o) {
         return super.compareKeys((EnumKey) o);
      }
   }

   /**
    * OsKey: pairs a name with a SupportResource
    */
   public static final class OsKey extends EnumKey<SupportResource> {
      public OsKey(String name, SupportResource rez) {
         super(name, rez);
      }

      @Override
      public int compareTo(Object o) {
         return super.compareKeys((EnumKey) o);
      }
   }
}
