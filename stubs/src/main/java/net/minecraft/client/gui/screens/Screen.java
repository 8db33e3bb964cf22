/* Stand-in for Minecraft's Screen: its widgets, drawn in the order added, and clicks passed to the one under the pointer. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen {

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private List<FormattedCharSequence> tooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen is shown in a window of the given size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    /**
     * Empty here; Minecraft's repositionElements rebuilds the widgets.
     */
    protected void repositionElements() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        widgets.remove(widget);
    }

    /**
     * No background is drawn first, as Minecraft's render does before the widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Renders, then draws the tooltip that this pass asked for. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        tooltip = null;
        render(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null) {
            graphics.renderTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    public void setTooltipForNextRenderPass(List<FormattedCharSequence> tooltip) {
        this.tooltip = tooltip;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}
}
