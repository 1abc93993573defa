/*
 * Connection kinds reported by NetworkMonitor.read, NONE when nothing is detected.
 */
package net.pelverel.files

enum class LinkMode { HOTSPOT, SHARED_WIFI, ETHERNET, NONE }
