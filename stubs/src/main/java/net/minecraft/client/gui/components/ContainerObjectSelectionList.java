/* Stand-in for Minecraft's ContainerObjectSelectionList: rows of widgets, drawn one under the other (no scrolling). */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() {
        return entries;
    }

    public int getRowWidth() {
        return 220;
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.width = width;
        this.height = height;
        this.y = y;
    }

    private int rowTop(int index) {
        return y + 4 + index * itemHeight;
    }

    /** How many rows fit in the list's area. */
    private int shown() {
        return Math.min(entries.size(), Math.max(0, (height - 4) / itemHeight));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = x + width / 2 - getRowWidth() / 2;
        for (int i = 0; i < shown(); i++) {
            int top = rowTop(i);
            boolean hovered = isMouseOver(mouseX, mouseY) && mouseY >= top && mouseY < top + itemHeight;
            entries.get(i).render(graphics, i, top, left, getRowWidth(), itemHeight - 4, mouseX, mouseY, hovered, partialTick);
        }
    }

    /** Passes the click to the widgets of the row under the pointer. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the row's height range is tested, not x nor whether the pointer is inside the list;
        // Minecraft's list ignores clicks outside itself or beside its rows.
        for (int i = 0; i < shown(); i++) {
            if (mouseY >= rowTop(i) && mouseY < rowTop(i) + itemHeight) {
                for (GuiEventListener child : entries.get(i).children()) {
                    if (child.mouseClicked(mouseX, mouseY, button)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();
    }
}
