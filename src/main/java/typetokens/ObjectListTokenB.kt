/*
 * Gson type token that keeps the ArrayList<Any> generic type available at runtime.
 */
package typetokens

import com.google.gson.reflect.TypeToken

class ObjectListTokenB : TypeToken<ArrayList<Any>>()
