/*
 * Builds the read-later content provider for the home feed, parses Lottie animatable values
 * through AnimatableValueParser, and caches a Joda period formatter for ISO-style durations. The
 * class itself only starts a TaskThread for a user. All other members are companion functions, and
 * their only shared state is the cached formatter. Most Lottie parsers are reached by name through
 * lottieParse. The gradient builder then rewrites any keyframe whose start and end gradients have
 * different stop counts, so both sample the same sorted, de-duplicated set of positions, and
 * withPositions supplies the colors at those positions.
 */
package app.homefeed2

import android.content.Context
import app.di2.AppContainer
import session.CurrentSession
import app.tasks.TaskConfig
import app.tasks.TaskStarter
import app.tasks.TaskThread
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.animatable.AnimatableColorValue
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatablePointValue
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.parser.AnimatableValueParser
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.utils.GammaEvaluator
import com.airbnb.lottie.value.Keyframe
import java.io.IOException
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

public class CollectionFactory : TaskStarter {
	public constructor()
	
	public constructor(source: TaskConfig)
	
	/**
	 * The thread is started and success is reported at once, without waiting for the task to run.
	 */
	override fun startTask(user: String): Boolean {
		TaskThread(user).start()
		return true
	}
	
	companion object {
		/**
		 * Null until the first getPeriodFormatter call builds it, then reused by every later call.
		 */
		private var periodFormatter: PeriodFormatter? = null
		
		@JvmStatic
		public fun readLaterCollection(): ContentProvider<*> {
			// Both values come from the same getService call: session goes to the feed, while
			// service is used only to read the user id.
			val session: Service? = CurrentSession.getService()
			val service: Service? = CurrentSession.getService()
			// With no service or no userInfo, uid is null and the provider key below becomes
			// "collection_null".
			val uid: String? = if (null == service || null == service.userInfo) null else service.userInfo!!.userId
			val context: Context = AppContainer.getInstance().context
			val header = TextBlock(context)
			header.enabled = true
			val collection = Collection()
			collection.id = "readlater"
			collection.name = "Read later"
			collection.type = 1

			// The provider is keyed per user, and the enabled header block is appended to its
			// blocks once it is constructed.
			return ContentProvider(
				CollectionFeed(session, uid, collection, true, true),
				"collection_$uid"
			).apply {
				blocks.add(header)
			}
		}
		
		@JvmStatic
		@Throws(IOException::class)
		public fun buildPathFrame(data: JsonReader, box: LottieComposition): AnimatableColorValue {
			// Going through lottieParse means an IOException from the parser reaches the caller
			// unwrapped, as the annotation declares.
			return lottieParse("parseColor", data, box) as AnimatableColorValue
		}
		
		@JvmStatic
		@Throws(IOException::class)
		public fun buildWeightedPath(
			data: JsonReader,
			box: LottieComposition,
			customWeight: Boolean
		): AnimatableFloatValue {
			// This builder calls the parser directly and forwards customWeight as the third
			// argument.
			return AnimatableValueParser.parseFloat(data, box, customWeight)
		}
		
		@JvmStatic
		@Throws(IOException::class)
		public fun buildMergedSeries(data: JsonReader, box: LottieComposition, connection: Int): AnimatableGradientColorValue {
			// connection becomes the extra int argument, so the lookup targets
			// parseGradientColor(JsonReader, LottieComposition, int); the keyframe list is then
			// edited in place.
			val series = (lottieParse("parseGradientColor", data, box, connection) as AnimatableGradientColorValue).keyframes
			
			for (i in series.indices) {
				var keyframe = series[i]
				// Keyframes with a null start or end gradient pass through unchanged.
				val x = keyframe.startValue as GradientColor?
				val y = keyframe.endValue as GradientColor?
				
				if (null != x && null != y && x.positions.size != y.positions.size) {
					// Only keyframes whose gradients differ in stop count reach here; equal counts
					// are kept as they are, even when the positions differ.
					val X = FloatArray(x.positions.size + y.positions.size)
					
					System.arraycopy(x.positions, 0, X, 0, x.positions.size)
					System.arraycopy(y.positions, 0, X, x.positions.size, y.positions.size)
					
					X.sort()
					
					// drop duplicate positions from the sorted union
					var last = Float.NaN
					// For example, start positions [0, 0.5, 1] and end positions [0, 1] sort to
					// [0, 0, 0.5, 1, 1], and compaction leaves [0, 0.5, 1] with j = 3. last starts
					// as NaN, which is unequal to any number, so the first value is always kept.
					var j = 0
					for (cur in X) {
						if (cur != last) {
							// Writes back into the same array; j never passes the read position,
							// so no unread value is overwritten.
							X[j++] = cur.also { last = it }
						}
					}
					
					val merged = X.copyOfRange(0, j)
					// Both gradients are resampled onto merged, giving start and end the same stop
					// count, while the interpolator and frame range are copied over.
					keyframe = Keyframe(box, withPositions(x, merged), withPositions(y, merged), keyframe.interpolator, keyframe.startFrame, keyframe.endFrame)
				}
				
				series[i] = keyframe
			}
			
			return AnimatableGradientColorValue(series)
		}
		
		@JvmStatic
		@Throws(IOException::class)
		public fun buildAlignedPath(data: JsonReader, box: LottieComposition): AnimatableIntegerValue {
			return lottieParse("parseInteger", data, box) as AnimatableIntegerValue
		}
		
		@JvmStatic
		@Throws(IOException::class)
		public fun buildSmoothPath(data: JsonReader, box: LottieComposition): AnimatablePointValue {
			return lottieParse("parsePoint", data, box) as AnimatablePointValue
		}

		// The library keeps these parsers package-private; they are reached by name, and an
		// IOException they throw is passed on unwrapped.
		@Throws(IOException::class)
		private fun lottieParse(name: String, data: JsonReader, box: LottieComposition, vararg extra: Int): Any {
			// The parameter types are JsonReader, LottieComposition and one primitive int per
			// extra value, matching the parser's signature. If no such overload exists,
			// getDeclaredMethod throws NoSuchMethodException.
			val types = arrayOf<Class<*>>(JsonReader::class.java, LottieComposition::class.java) +
				extra.map { Int::class.javaPrimitiveType!! }
			val method = AnimatableValueParser::class.java.getDeclaredMethod(name, *types)
			method.isAccessible = true
			try {
				// The receiver is null because the parsers are static; the !! throws if a parser
				// returns null.
				return method.invoke(null, data, box, *extra.toTypedArray())!!
			} catch (e: java.lang.reflect.InvocationTargetException) {
				// Rethrows the parser's own exception, so callers see the IOException rather than
				// the reflection wrapper.
				throw e.targetException
			}
		}

		// The same gradient sampled at the given stop positions: colors of existing stops are
		// kept, the others are blended from the stops around them.
		private fun withPositions(color: GradientColor, positions: FloatArray): GradientColor {
			// Needs color.positions sorted ascending for binarySearch to find either the exact
			// stop or the insertion point.
			val colors = IntArray(positions.size) { i ->
				val at = java.util.Arrays.binarySearch(color.positions, positions[i])
				// Recovers the insertion point from a negative result; for example, at = -3 gives
				// insert = 2.
				val insert = -(at + 1)
				when {
					at >= 0 -> color.colors[at]
					// Positions before the first stop or past the last take that end stop's color.
					insert == 0 -> color.colors[0]
					// Example: with stops at 0 and 1 and a position of 0.25, binarySearch returns
					// -2, so insert is 1 and the fraction is 0.25; GammaEvaluator then blends
					// colors[0] and colors[1] at 0.25.
					insert >= color.colors.size -> color.colors[color.colors.size - 1]
					else -> GammaEvaluator.evaluate(
						(positions[i] - color.positions[insert - 1]) / (color.positions[insert] - color.positions[insert - 1]),
						color.colors[insert - 1], color.colors[insert])
				}
			}
			return GradientColor(positions, colors)
		}
		
		@JvmStatic
		public fun getPeriodFormatter(): PeriodFormatter {
			// Built lazily on the first call.
			if (periodFormatter == null) {
				val formatter = PeriodFormatterBuilder()
				// Zero fields are left out, so a period of 1 day, 2 hours and 30 minutes prints as
				// P1DT2H30M; the T keeps minutes apart from months, which share the suffix M.
				formatter.appendLiteral("P")
				formatter.appendYears()
				formatter.appendSuffix("Y")
				formatter.appendMonths()
				formatter.appendSuffix("M")
				formatter.appendWeeks()
				formatter.appendSuffix("W")
				formatter.appendDays()
				formatter.appendSuffix("D")
				// The ISO time designator, printed only when a time field follows.
				formatter.appendSeparatorIfFieldsAfter("T")
				formatter.appendHours()
				formatter.appendSuffix("H")
				formatter.appendMinutes()
				formatter.appendSuffix("M")
				formatter.appendSecondsWithMillis()
				formatter.appendSuffix("S")
				
				val formatter1 = formatter.toFormatter()
				
				periodFormatter = formatter1
			}
			return periodFormatter!!
		}
	}
}
