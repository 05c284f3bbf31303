// Stand-in for the Bukkit API: the chat colours MyTPa uses, each printing as its colour code.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
