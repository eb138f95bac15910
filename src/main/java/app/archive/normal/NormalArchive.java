package app.archive.normal;

import app.archive.ArchiveFormat;

/**
 * Format descriptor whose identifying bytes are the constant name, encoded once with the platform
 * default charset.
 */
public class NormalArchive extends ArchiveFormat {

    public static final String NAME = "normal_archive";
    public static final byte[] NAME_BYTES = NAME.getBytes();
    public final static int NAME_LENGTH = NAME_BYTES.length;

    public static volatile NormalArchive instance;

    /**
     * Double-checked locking relies on the volatile field so other threads never see a half-built
     * instance.
     */
    public static final NormalArchive getInstance() {
        if (instance == null) {
            synchronized (NormalArchive.class) {
                if (instance == null) {
                    instance = new NormalArchive();
                }
            }
        }
        return instance;
    }

    @Override
    public byte[] getNameBytes() {
        return NAME_BYTES;
    }

    @Override
    public int getLength() {
        return NAME_LENGTH;
    }
}
