package fl

import images.ImageServerConfig

/** The address of [interest]'s picture on the image server, [width] pixels wide. */
class InterestImageLoader(private val interest: Interest, private val width: Int) : (ImageServerConfig) -> String {

    override fun invoke(config: ImageServerConfig): String =
        config.imageServerUrl + interest.image + "?width=" + width
}
