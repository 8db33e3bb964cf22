/* Stand-in for Minecraft's TabNavigationBar: the tab titles side by side at the top; a click on one selects it. */
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

public class TabNavigationBar extends AbstractWidget {

    private static final int HEIGHT = 24;
    private static final int MAX_TAB_WIDTH = 130;

    private final TabManager tabManager;
    private final List<Tab> tabs;
    private int tabWidth;
    private int tabsLeft;

    private TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        super(0, 0, width, HEIGHT, Component.empty());
        this.tabManager = tabManager;
        this.tabs = tabs;
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    public void selectTab(int index, boolean playClickSound) {
        tabManager.setCurrentTab(tabs.get(index), playClickSound);
    }

    /** Centres the tabs, each as wide as the bar allows. */
    public void arrangeElements() {
        tabWidth = Math.min(MAX_TAB_WIDTH, width / tabs.size());
        tabsLeft = (width - tabWidth * tabs.size()) / 2;
    }

    public ScreenRectangle getRectangle() {
        return new ScreenRectangle(x, y, width, height);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            String title = tab.getTabTitle().getString();
            // The selected tab's title is drawn between asterisks.
            graphics.drawCenteredString(Minecraft.getInstance().font,
                    Component.literal(tab == tabManager.getCurrentTab() ? "*" + title + "*" : title),
                    tabsLeft + i * tabWidth + tabWidth / 2, y + (HEIGHT - 8) / 2, 0xFFFFFF);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // The tab is picked from where the click falls along the bar, because there are no tab
        // buttons here; in Minecraft each tab is a button of its own.
        int index = (int) Math.floor((mouseX - tabsLeft) / tabWidth);
        if (index >= 0 && index < tabs.size()) {
            selectTab(index, true);
        }
    }

    public static final class Builder {

        private final TabManager tabManager;
        private final int width;
        private final List<Tab> tabs = new ArrayList<>();

        private Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(width, tabManager, tabs);
        }
    }
}
