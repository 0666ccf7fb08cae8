// Stand-in for the persimmon utility library: settings read through Typesafe Config.
package persimmon

import com.typesafe.config.{Config, ConfigFactory}

package object utils {
  trait ConfigableTag[T] { def get(config: Config, path: String): T }

  implicit val stringConfigableTag: ConfigableTag[String] = new ConfigableTag[String] {
    def get(config: Config, path: String) = config.getString(path)
  }

  object ConfigUtils {
    lazy val config = ConfigFactory.load()

    /** Reads `key` under the class's name; throws when it is missing. */
    def getConfig[T](config: Config, clazz: Class[_], key: String)(implicit tag: ConfigableTag[T]) =
      tag.get(config, clazz.getName.stripSuffix("$") + "." + key)
  }
}
