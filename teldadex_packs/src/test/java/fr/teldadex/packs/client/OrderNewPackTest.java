package fr.teldadex.packs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An order that seen.txt records as applied, before its pack A was placed; this class has a JVM of its own. */
class OrderNewPackTest {

    @TempDir
    Path dir;

    @Test
    void anOrderIsAppliedAgainWhenOneOfItsPacksWasNeverPlaced() throws IOException {
        // A has no ordered line, so the order is applied again: file/C then file/A now sit between
        // file/X and file/Y.
        String seen = OrderTest.MARKER + "\nordered file/B\nordered file/C\n";

        assertEquals(List.of("file/X", "file/C", "file/A", "file/Y"), OrderTest.start(dir, seen).options.resourcePacks);
    }
}
