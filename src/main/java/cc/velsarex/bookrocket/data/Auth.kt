/*
 * Holds a user name and its token together as one value.
 */
package cc.velsarex.bookrocket.data

data class Auth(val name: String, val token: String)
