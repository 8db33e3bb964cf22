package fr.teldadex.packs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An order that seen.txt records as applied; this class has a JVM of its own. */
class OrderAppliedTest {

    @TempDir
    Path dir;

    @Test
    void anOrderAlreadyAppliedIsNotAppliedAgain() throws IOException {
        // A, B and C each have an ordered line, so the saved order counts as applied and is not
        // applied again.
        String seen = OrderTest.MARKER + "\nordered file/A\nordered file/B\nordered file/C\n";

        assertEquals(List.of("file/X", "A", "file/Y", "file/C"), OrderTest.start(dir, seen).options.resourcePacks);
    }
}
