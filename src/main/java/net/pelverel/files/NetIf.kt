/*
 * One site-local IPv4 address of an interface, with raw bytes and prefix length.
 */
package net.pelverel.files

class NetIf(val name: String, val ip: String, val raw: ByteArray, val prefix: Int)
