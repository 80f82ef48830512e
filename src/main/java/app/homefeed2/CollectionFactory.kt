package app.homefeed2

import android.content.Context
import app.di2.AppContainer
import session.CurrentSession
import app.tasks.TaskConfig
import app.tasks.TaskStarter
import app.tasks.TaskThread
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import org.joda.time.format.k_2
import org.joda.time.format.l_2
import org.joda.time.format.m_2
import org.joda.time.format.n_2

public class CollectionFactory : TaskStarter {
	public constructor()
	
	public constructor(source: TaskConfig)
	
	/**
	 * Starts a new thread per call and always reports true.
	 */
	override fun startTask(user: String): Boolean {
		TaskThread(user).start()
		return true
	}
	
	companion object {
		private var periodFormatter: k_2? = null
		
		@JvmStatic
		public fun readLaterCollection(): ContentProvider<*> {
			val session: Service? = CurrentSession.getService()
			val service: Service? = CurrentSession.getService()
			// uid is null without a service or user info, giving the provider key
			// "collection_null".
			val uid: String? = if (null == service || null == service.userInfo) null else service.userInfo!!.userId
			val context: Context = AppContainer.getInstance().context
			val header = TextBlock(context)
			header.enabled = true
			val collection = Collection()
			collection.id = "readlater"
			collection.name = "Read later"
			collection.type = 1

			return ContentProvider(
				CollectionFeed(session, uid, collection, true, true),
				"collection_$uid"
			).apply {
				blocks.add(header)
			}
		}
		
		@JvmStatic
		@Throws(u7.b_2::class)
		public fun buildPathFrame(data: u7.d_2, box: j7.i_2): p7.a_2 {
			return p7.a_2(t7.t_2.a(data, box, 1.0f, t7.f_2.a, false))
		}
		
		@JvmStatic
		@Throws(u7.b_2::class)
		public fun buildWeightedPath(
			data: u7.c_2,
			box: j7.i_2,
			customWeight: Boolean
		): p7.b_2 {
			return p7.b_2(t7.t_2.a(data, box, if (customWeight) v7.j_2.c() else 1.0f, t7.k_2.a, false))
		}
		
		@JvmStatic
		@Throws(u7.b_2::class)
		public fun buildMergedSeries(data: u7.d_2, box: j7.i_2, connection: Int): p7.c_2 {
			val propertyManager = t7.n_2().also {
				it.a = connection
			}
			
			val series = t7.t_2.a(data, box, 1.0f, propertyManager, false)
			
			// Only keyframes whose x and y are both non-null with different lengths are merged.
			// The others are stored back unchanged.
			for (i in series.indices) {
				var keyframe = series[i]
				val x = keyframe.b as q7.d_2?
				val y = keyframe.c as q7.d_2?
				
				if (null != x && null != y && x.a.size != y.a.size) {
					val X = FloatArray(x.a.size + y.a.size)
					
					System.arraycopy(x.a, 0, X, 0, x.a.size)
					System.arraycopy(y.a, 0, X, x.a.size, y.a.size)
					
					// Example: x.a [0, 0.5, 1] and y.a [0, 1] give [0, 0, 0.5, 1, 1], which dedups
					// to [0, 0.5, 1] with j = 3.
					X.sort()
					
					// drop duplicate positions from the sorted union
					var last = Float.NaN
					var j = 0
					for (cur in X) {
						if (cur != last) {
							// Compacts in place. j counts the unique values written so far.
							X[j++] = cur.also { last = it }
						}
					}
					
					val merged = X.copyOfRange(0, j)
					keyframe = w7.a_2(x.b(merged), y.b(merged))
				}
				
				series[i] = keyframe
			}
			
			return p7.c_2(series)
		}
		
		@JvmStatic
		@Throws(u7.b_2::class)
		public fun buildAlignedPath(data: u7.d_2, box: j7.i_2): p7.d_2 {
			return p7.d_2(t7.t_2.a(data, box, 1.0f, t7.q_2.a, false))
		}
		
		@JvmStatic
		@Throws(u7.b_2::class)
		public fun buildSmoothPath(data: u7.d_2, box: j7.i_2): p7.f_2 {
			return p7.f_2(t7.t_2.a(data, box, v7.j_2.c(), t7.y_2.a, true))
		}
		
		@JvmStatic
		public fun getPeriodFormatter(): k_2 {
			// Built on the first call and cached. Later calls return the same instance.
			if (periodFormatter == null) {
				val formatter = l_2()
				formatter.a = 1
				formatter.b = 2
				formatter.c = 10
				if (formatter.d == null) {
					formatter.d = ArrayList()
				} else {
					formatter.d.clear()
				}
				formatter.e = false
				formatter.f = false
				formatter.g = arrayOfNulls(10)
				// Literal prefix "P" followed by Y, M, W, D fields. The later H, M, S fields
				// follow the separator step, which keeps the two "M" suffixes apart.
				val prefix: l_2.e_2 = l_2.e_2("P")
				formatter.a(prefix, prefix)
				formatter.b(0)
				formatter.c("Y")
				formatter.b(1)
				formatter.c("M")
				formatter.b(2)
				formatter.c("W")
				formatter.b(3)
				formatter.c("D")
				val parsers: MutableList<Any?> = formatter.d
				// Without a separator, finishParser stays the whole list, so every entry is
				// composited.
				var finishParser: MutableList<Any?> = parsers
				if (parsers.size != 0) {
					var separatorSectionStart = parsers.size
					var separator: l_2.g_2?
					while (true) {
						val i = separatorSectionStart - 1
						if (i < 0) {
							separator = null
							break
						}
						if (parsers[i] is l_2.g_2) {
							separator = parsers[i] as l_2.g_2
							// subList is a view, so the clear and adds below edit formatter.d
							// directly.
							finishParser = parsers.subList(separatorSectionStart, parsers.size)
							break
						}
						// Entries are added in pairs (see the two adds below), so only every
						// second slot is checked.
						separatorSectionStart -= 2
					}
					// A separator with nothing after it is rejected.
					if (separator != null && finishParser.size == 0) {
						throw IllegalStateException("Cannot have two adjacent separators")
					}
					val composite = l_2
						.d(finishParser)
					finishParser.clear()
					val newSeparator =
						l_2.g_2(
							composite[0] as n_2?,
							composite[1] as m_2?
						)
					finishParser.add(newSeparator)
					finishParser.add(newSeparator)
				} else {
					val empty: l_2.e_2 = l_2.e_2.b
					val separator = l_2.g_2(empty, empty)
					formatter.a(separator, separator)
				}
				formatter.b(4)
				formatter.c("H")
				formatter.b(5)
				formatter.c("M")
				formatter.b(9)
				formatter.c("S")
				
				val formatter1 = l_2.e(
					formatter.d,
					formatter.e,
					formatter.f
				)
				for (fieldFormatter in formatter.g) {
					if (fieldFormatter != null) {
						val others = formatter.g
						val hashSet = HashSet<l_2.f_2?>()
						val prefixes = HashSet<l_2.f_2?>()
						for (other in others) {
							// Compared with !=, an entry never collects its own g and h. The
							// HashSets collapse duplicates.
							if (other != null && fieldFormatter != other) {
								hashSet.add(other.g)
								prefixes.add(other.h)
							}
						}
						val g = fieldFormatter.g
						g?.c(hashSet)
						val h = fieldFormatter.h
						h?.c(prefixes)
					}
				}
				
				formatter.g = formatter.g.clone()
				
				periodFormatter = formatter1
			}
			// Non-null once the block above has run.
			return periodFormatter!!
		}
	}
}
