/*
 * Stand-in for the game's sound, which no registry serves here: only its name.
 */
package net.minecraft.sounds;

public record SoundEvent(String location) {}
