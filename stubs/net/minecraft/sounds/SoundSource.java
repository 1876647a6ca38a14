/*
 * Stand-in for the game's sound categories, which no registry serves here.
 */
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
