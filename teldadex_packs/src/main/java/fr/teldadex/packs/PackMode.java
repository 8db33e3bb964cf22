package fr.teldadex.packs;

/**
 * Ce qu'une installation fait d'un pack au demarrage.
 * <ul>
 *   <li>{@link #FORCED}  : active TOUJOURS, le joueur ne peut pas la retirer.</li>
 *   <li>{@link #ON}      : active D'ORIGINE, le joueur peut la retirer en jeu.</li>
 *   <li>{@link #OFF}     : propose mais desactive d'origine.</li>
 *   <li>{@link #BLOCKED} : desactive et verrouille, le pack n'est pas charge.</li>
 * </ul>
 */
public enum PackMode {

    FORCED(true, true),

    ON(true, false),

    OFF(false, false),

    BLOCKED(false, true);

    public final boolean enabled;

    /** Valeur d'origine : les joueurs n'ont pas le droit de la changer en jeu. */
    public final boolean locked;

    PackMode(final boolean enabled, final boolean locked) {
        this.enabled = enabled;
        this.locked = locked;
    }

    public static PackMode of(final boolean enabled, final boolean locked) {
        // Every flag pair maps to exactly one constant, so of(m.enabled, m.locked) always returns
        // m.
        return enabled ? (locked ? FORCED : ON) : (locked ? BLOCKED : OFF);
    }

    /** Meme niveau de verrou, nouvelle activation. */
    public PackMode withEnabled(final boolean newEnabled) {
        return of(newEnabled, locked);
    }

    /**
     * Keeps enabled: FORCED.withLocked(false) gives ON, and OFF.withLocked(true) gives BLOCKED.
     */
    public PackMode withLocked(final boolean newLocked) {
        return of(enabled, newLocked);
    }
}
