/*
 * Checked IOException with a fixed message, raised when a write goes past the end of a flat
 * byte-array buffer.
 */
package unnamed;

import java.io.IOException;

final class OutOfSpaceException extends IOException {
    private static final long serialVersionUID = -6947486886997889499L;

    OutOfSpaceException() {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.");
    }
}
