/*
 * Builds a dedicated-server game folder holding resource and data packs in each config state, then
 * checks how the mod's pack finders declare them through a reloaded PackRepository. The game()
 * setup runs before each test on a fresh temporary folder, and declared() reads the repository for
 * one PackType. The config lists On, Off and Blocked and their Data twins but never Forced, and
 * the assertions expect a pack left out of the config to come out required.
 */
package fr.teldadex.packs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeldaDexPackSourceTest {

    @TempDir
    Path dir;

    private TestGame game;

    @BeforeEach
    void game() throws IOException {
        game = new TestGame(dir, Dist.DEDICATED_SERVER);
        // Each name gives two packs: a resource pack at format 34 with an assets root, and a data
        // pack suffixed Data at format 48 with a data root, e.g. On and OnData.
        for (String name : new String[] {"Forced", "On", "Off", "Blocked"}) {
            game.pack("resourcepacks", name, 34, "assets");
            game.pack("datapacks", name + "Data", 48, "data");
        }
        // Mixed has both roots, and both tests expect it to be declared for both pack types.
        game.pack("resourcepacks", "Mixed", 34, "assets", "data");
        // This pack.mcmeta is not JSON, and neither expected id set includes file/BadMeta, so such
        // a folder must be skipped without failing the scan.
        game.write("resourcepacks/BadMeta/pack.mcmeta", "{ not json");
        game.write("resourcepacks/BadMeta/assets/minecraft/x.txt", "");
        game.write("config/teldadex_packs.json", """
                {"packs": {"On": {"enabled": true, "locked": false}, "Off": {"enabled": false, "locked": false},
                  "Blocked": {"enabled": false, "locked": true}, "OnData": {"enabled": true, "locked": false},
                  "OffData": {"enabled": false, "locked": false}, "BlockedData": {"enabled": false, "locked": true}}}
                """);
    }

    private Map<String, Pack> declared(PackType type) {
        // Collectors.toMap throws IllegalStateException when two packs share an id, so a duplicate
        // declaration fails the test here.
        return game.repository(type).getAvailablePacks().stream().collect(Collectors.toMap(Pack::getId, pack -> pack));
    }

    @Test
    void resourcePacksAreDeclaredInTheirMode() {
        Map<String, Pack> packs = declared(PackType.CLIENT_RESOURCES);

        assertEquals(Set.of("file/Forced", "file/On", "file/Off", "file/Blocked", "file/Mixed"), packs.keySet());
        assertTrue(packs.get("file/Forced").isRequired());
        assertTrue(packs.get("file/Forced").getPackSource().shouldAddAutomatically());
        assertFalse(packs.get("file/On").isRequired());
        assertTrue(packs.get("file/On").getPackSource().shouldAddAutomatically());
        assertFalse(packs.get("file/Off").getPackSource().shouldAddAutomatically());
        assertFalse(packs.get("file/Off").isHidden());

        // A blocked resource pack is still listed but hidden, and opening it yields no pack.mcmeta
        // and no namespaces, while Off below still opens with its metadata.
        Pack blocked = packs.get("file/Blocked");
        assertTrue(blocked.isHidden());
        assertFalse(blocked.isRequired());
        try (PackResources resources = blocked.open()) {
            assertNull(resources.getRootResource("pack.mcmeta"));
            assertTrue(resources.getNamespaces(PackType.CLIENT_RESOURCES).isEmpty());
        }
        try (PackResources resources = packs.get("file/Off").open()) {
            assertNotNull(resources.getRootResource("pack.mcmeta"));
        }
    }

    @Test
    void dataPacksAreDeclaredInTheirModeButBlockedOnesAreLeftOut() {
        Map<String, Pack> packs = declared(PackType.SERVER_DATA);

        // Unlike the resource pack case, BlockedData is absent from this set rather than hidden.
        assertEquals(Set.of("file/ForcedData", "file/OnData", "file/OffData", "file/Mixed"), packs.keySet());
        assertTrue(packs.get("file/ForcedData").isRequired());
        assertTrue(packs.get("file/OnData").getPackSource().shouldAddAutomatically());
        assertFalse(packs.get("file/OffData").getPackSource().shouldAddAutomatically());
        assertFalse(packs.get("file/OffData").isRequired());
    }
}
