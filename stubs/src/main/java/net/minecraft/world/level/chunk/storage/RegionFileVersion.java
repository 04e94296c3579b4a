// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the compression kinds of chunk data in region files.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/** Gzip (1), zlib (2) and none (3); LZ4 (4) is not offered, as no LZ4 library is at hand. */
public final class RegionFileVersion {
    /**
     * Minecraft wraps the gzip and zlib streams in buffered streams; this stub hands back the bare
     * compression streams.
     */
    public static final RegionFileVersion VERSION_GZIP = new RegionFileVersion(1, GZIPInputStream::new, GZIPOutputStream::new);
    public static final RegionFileVersion VERSION_DEFLATE = new RegionFileVersion(2, InflaterInputStream::new, DeflaterOutputStream::new);
    public static final RegionFileVersion VERSION_NONE = new RegionFileVersion(3, in -> in, out -> out);

    private final int id;
    private final StreamWrapper<InputStream> inputWrapper;
    private final StreamWrapper<OutputStream> outputWrapper;

    private RegionFileVersion(int id, StreamWrapper<InputStream> inputWrapper, StreamWrapper<OutputStream> outputWrapper) {
        this.id = id;
        this.inputWrapper = inputWrapper;
        this.outputWrapper = outputWrapper;
    }

    public static RegionFileVersion fromId(int id) {
        return switch (id) {
            case 1 -> VERSION_GZIP;
            case 2 -> VERSION_DEFLATE;
            case 3 -> VERSION_NONE;
            default -> null;
        };
    }

    public static boolean isValidVersion(int id) {
        return fromId(id) != null;
    }

    public int getId() {
        return id;
    }

    public InputStream wrap(InputStream input) throws IOException {
        return inputWrapper.wrap(input);
    }

    public OutputStream wrap(OutputStream output) throws IOException {
        return outputWrapper.wrap(output);
    }

    @FunctionalInterface
    private interface StreamWrapper<O> {
        O wrap(O stream) throws IOException;
    }
}
