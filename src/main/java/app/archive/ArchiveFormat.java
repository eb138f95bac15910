package app.archive;

/**
 * A kind of archive package, told apart by the bytes that name it.
 */
public abstract class ArchiveFormat {

    /**
     * The bytes that name the format.
     */
    public abstract byte[] getNameBytes();

    /**
     * How many bytes getNameBytes holds.
     */
    public abstract int getLength();
}
