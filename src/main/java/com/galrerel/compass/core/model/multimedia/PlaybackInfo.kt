package com.galrerel.compass.core.model.multimedia

/**
 * The playback data of a multimedia ping; PlaybackInfoSerializer writes its boxed Boolean fields
 * through BooleanSerializer. Nothing in the app fills one yet.
 */
class PlaybackInfo
