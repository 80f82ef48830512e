package formconfig

import app.di2.AppContainer
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.NodeList

/** Reads a form config from res/raw: the root's element children, one per field. */
object ConfigLoader {

    fun load(rawRes: Int): NodeList =
        AppContainer.instance.context.resources.openRawResource(rawRes).use { input ->
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
                .documentElement.getElementsByTagName("field")
        }
}
