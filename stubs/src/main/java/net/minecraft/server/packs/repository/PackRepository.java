/* Stand-in for Minecraft's PackRepository: the packs that its sources declare, and those selected. */
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {

    private final List<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = List.of(sources);
    }

    /** Asks every source again (a later source wins for the same id), keeping the selected ids still available. */
    public void reload() {
        List<String> ids = getSelectedIds();
        Map<String, Pack> packs = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> packs.put(pack.getId(), pack));
        }
        available = packs;
        setSelected(ids);
    }

    /** Selects the given ids that are available, then every required pack. */
    public void setSelected(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        available.values().stream().filter(pack -> pack.isRequired() && !packs.contains(pack)).forEach(packs::add);
        selected = packs;
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }
}
