// Stand-in for the Bukkit API: where a player stands.
package org.bukkit;

public record Location(double x, double y, double z) {
}
