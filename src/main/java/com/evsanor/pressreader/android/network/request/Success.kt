package com.evsanor.pressreader.android.network.request

import xml.XmlNode

/** content is the answer's response element as a tree. */
class Success(val content: XmlNode) : RequestResult
