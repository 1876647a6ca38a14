/*
 * Stand-in for one of the game's dimensions, which no registry serves here: only its name.
 */
package net.minecraft.server.level;

public class ServerLevel {

    private final String dimension;

    public ServerLevel(String dimension) {
        this.dimension = dimension;
    }

    @Override
    public String toString() {
        return dimension;
    }
}
