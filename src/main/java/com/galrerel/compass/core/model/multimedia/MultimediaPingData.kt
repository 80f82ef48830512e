package com.galrerel.compass.core.model.multimedia

/**
 * A ping about media playback. MultimediaPingDataSerializer sends the playback data's fields at
 * the top level of the ping.
 */
class MultimediaPingData(val data: PlaybackInfo)
