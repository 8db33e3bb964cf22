/*
 * Builds the mod once as a dedicated server and once as a client, then checks what each one
 * registers. The server registers a single data pack source. The client registers a
 * TeldaDexPackSource for each pack type, a config screen factory and the static startup hook in
 * TeldaDexPackSource.clientHook.
 */
package fr.teldadex.packs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {

    @TempDir
    Path dir;

    @Test
    void onlyTheClientRegistersTheConfigScreenAndTheStartupHook() {
        TestGame server = new TestGame(dir, Dist.DEDICATED_SERVER);
        assertEquals(1, server.sources(PackType.SERVER_DATA).size());
        assertTrue(server.container.getCustomExtension(IConfigScreenFactory.class).isEmpty());
        // This check runs before the client game is built, because that build leaves the static
        // clientHook set, as the last assertion shows.
        assertNull(TeldaDexPackSource.clientHook);

        TestGame client = new TestGame(dir, Dist.CLIENT);
        for (PackType type : PackType.values()) {
            List<RepositorySource> sources = client.sources(type);
            assertEquals(1, sources.size());
            assertInstanceOf(TeldaDexPackSource.class, sources.get(0));
        }
        assertTrue(client.container.getCustomExtension(IConfigScreenFactory.class).isPresent());
        assertNotNull(TeldaDexPackSource.clientHook);
    }
}
