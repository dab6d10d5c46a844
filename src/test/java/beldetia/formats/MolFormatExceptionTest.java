/*
 * Checks that getFinalCause follows the cause chain down to the deepest throwable, and that an
 * exception with no cause is its own final cause.
 */
package beldetia.formats;

import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class MolFormatExceptionTest {

    @Test
    public void finalCauseIsTheInnermostCause() {
        MolFormatException bare = new MolFormatException("bare");
        assertSame(bare, bare.getFinalCause());
        IOException inner = new IOException("inner");
        // The chain runs outer, middle, inner, so the lookup must pass the RuntimeException and
        // stop at the IOException, which has no cause.
        MolFormatException e = new MolFormatException("outer", new RuntimeException("middle", inner));
        assertSame(inner, e.getFinalCause());
    }
}
