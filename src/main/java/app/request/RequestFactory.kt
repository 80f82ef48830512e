/*
 * Turns a request plus a resolved Size into a RequestContext, downgrading the bitmap config and
 * scale where they can't be honoured. normalizeOptions is a second pass that re-checks hardware
 * availability and the disk-cache setting when it is called. Both methods use the single
 * hardwareChecker picked at construction, while the companion helpers keep no state.
 */
package app.request

import android.graphics.Bitmap
import android.os.Build
import coil.request.NullRequestDataException
import engine.ImageEngine
import imaging.Api27HardwareChecker
import imaging.BitmapConfigs
import imaging.HardwareChecker
import imaging.HardwareFeatures
import imaging.LegacyHardwareChecker
import imaging.RequestUtils
import imaging.Settings
import imaging.isHardware
import size.Dimension
import size.Scale
import size.Size
import ui.image.ViewTarget

/**
 * Creates and normalizes [RequestContext] objects and builds [ErrorResult]s.
 */
class RequestFactory(
    val engine: ImageEngine,
    val settings: Settings,
) {
    /**
     * With the HardwareFeatures flag off, API 26 and 27 get Api27HardwareChecker and API 28 and up
     * get a checker built as supported; every other case gets one built as unsupported.
     */
    val hardwareChecker: HardwareChecker = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !HardwareFeatures.ALLOW_HARDWARE_BITMAPS) {
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> Api27HardwareChecker()
            else -> LegacyHardwareChecker(isSupported = true)
        }
    } else {
        LegacyHardwareChecker(isSupported = false)
    }

    /** Creates the [RequestContext] for [request] at the resolved [size]. */
    fun createOptions(request: ArticleListAdapterHost, size: Size): RequestContext {
        // Fall back to ARGB_8888 if the requested config can't be used.
        var config = when {
            // Branches are tried in order, so a request with transformations and a config outside
            // the valid set becomes ARGB_8888 without consulting the hardware checks.
            request.transformations.isNotEmpty() && request.config !in BitmapConfigs.VALID_TRANSFORMATION_CONFIGS -> {
                Bitmap.Config.ARGB_8888
            }
            // A hardware config survives only if the target allows it and the checker accepts this
            // size; otherwise it falls back to ARGB_8888.
            request.config.isHardware && (!isConfigAllowed(request, request.config) ||
                !hardwareChecker.isSupported(size)) -> Bitmap.Config.ARGB_8888
            else -> request.config
        }

        // Use FIT if either dimension is original.
        val scale = if (size.width is Dimension.Original || size.height is Dimension.Original) {
            // For example, width Original with height 100 px gives FIT whatever request.scale
            // says.
            Scale.FIT
        } else {
            request.scale
        }

        // allowRgb565 holds only if the request allows it, has no transformations and the resolved
        // config is not ALPHA_8.
        return RequestContext(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            allowInexactSize = RequestUtils.allowInexactSize(request),
            allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8,
            premultipliedAlpha = request.premultipliedAlpha,
            diskCacheKey = request.diskCacheKey,
            headers = request.headers,
            tags = request.tags,
            viewModel = request.viewModel,
            networkCachePolicy = request.networkCachePolicy,
            memoryCachePolicy = request.memoryCachePolicy,
            diskCachePolicy = request.diskCachePolicy
        )
    }

    /** Falls back from hardware bitmaps and disk reads that can't be used. */
    fun normalizeOptions(options: RequestContext): RequestContext {
        // Returns the same instance unless at least one fallback below changes a field.
        var config = options.config
        var diskPolicy = options.diskCachePolicy

        var newPolicies = false
        // Disable hardware bitmaps if they can't be allocated.
        if (config.isHardware && !hardwareChecker.isAvailable) {
            config = Bitmap.Config.ARGB_8888
            newPolicies = true
        }

        // Disable disk reading if caching is not enabled.
        val diskCacheEnabled = synchronized(settings) {
            settings.load()
            settings.diskCacheEnabled
        }
        // The whole policy is replaced by DISABLED, not just its read flag; a policy that already
        // doesn't read is left alone.
        if (options.diskCachePolicy.readEnabled && !diskCacheEnabled) {
            diskPolicy = CachePolicy.DISABLED
            newPolicies = true
        }

        return if (newPolicies) {
            options.copy(config = config, diskCachePolicy = diskPolicy)
        } else {
            options
        }
    }

    companion object {
        /**
         * Non-hardware configs are always allowed and hardware ones need allowHardware. For a
         * ViewTarget, a detached view passes, while an attached one must be hardware accelerated.
         * Other targets pass.
         */
        fun isConfigAllowed(request: ArticleListAdapterHost, config: Bitmap.Config): Boolean {
            return if (!config.isHardware) {
                true
            } else if (request.allowHardware) {
                val target = request.target
                if (target is ViewTarget<*>) {
                    val view = target.view
                    !view.isAttachedToWindow || view.isHardwareAccelerated
                } else {
                    true
                }
            } else {
                false
            }
        }

        /**
         * For NullRequestDataException the fallback drawable is tried first, then the error
         * drawable if it resolves to null; other throwables use only the error drawable, which may
         * itself be null.
         */
        fun createErrorResult(request: ArticleListAdapterHost, throwable: Throwable): ErrorResult {
            val errorDrawable = if (throwable is NullRequestDataException) {
                RequestUtils.resolveDrawable(request, request.fallbackDrawable, request.fallbackResId, request.defaults.fallback)
                    ?: RequestUtils.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error)
            } else {
                RequestUtils.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error)
            }

            return ErrorResult(
                drawable = errorDrawable,
                request = request,
                throwable = throwable
            )
        }
    }
}
