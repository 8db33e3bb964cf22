/*
 * Stand-in for Minecraft's Component and MutableComponent: a literal text or a translation key with its
 * arguments, followed by appended siblings. Translations come from every assets/<namespace>/lang/en_us.json
 * on the class path; an unknown key shows as itself. Styles are accepted but not drawn here.
 */
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public final class Component {

    private static Map<String, String> language;

    private final String text;
    /** Null for a literal text. */
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component empty() {
        return literal("");
    }

    public Component copy() {
        Component copy = new Component(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component append(String literal) {
        return append(literal(literal));
    }

    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    public FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }

    private String translate() {
        String format = language().get(text);
        if (format == null) {
            return text;
        }
        // Uses String.format, so its other conversions such as %d work here and a mismatched one
        // throws; Minecraft's translations take only %s and numbered %1$s arguments.
        return String.format(format, Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
                .toArray());
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    readLanguage(url.toURI());
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("cannot read the language files", e);
            }
        }
        return language;
    }

    /** Reads every <namespace>/lang/en_us.json below one assets/ folder of the class path. */
    private static void readLanguage(URI assets) throws IOException {
        try (FileSystem jar = "jar".equals(assets.getScheme()) ? FileSystems.newFileSystem(assets, Map.of()) : null;
             Stream<Path> namespaces = Files.list(Path.of(assets))) {
            namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).forEach(file -> {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
