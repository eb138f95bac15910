package app.archive;

/**
 * A kind of archive package, told apart by the bytes that name it.
 */
public abstract class ArchiveFormat {

    /**
     * The bytes that name the format.
     */
    public abstract byte[] getBytes2();

    /**
     * How many bytes getBytes2 holds.
     */
    public abstract int getLength();
}
