/*
 * Checks RestWrapper against the local sentence-splitting service on port 65463, which is started
 * once before any test, and separately runs RestWrapper's main in a child JVM.
 */
package com.galrovan.service.docHandler

import java.util.Arrays.asList
import java.util.concurrent.TimeUnit.SECONDS

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import scala.collection.JavaConverters._
import scala.util.Try

object RestWrapperTest {
  @BeforeClass def startService() {
    stubs.DocService.main(Array("65463"))
    // Binding is asynchronous, so main returns before the port accepts connections; poll every 100
    // ms until one succeeds.
    while (Try(new java.net.Socket("localhost", 65463).close()).isFailure) Thread.sleep(100)
  }
}

class RestWrapperTest {
  @Test def queryReturnsEachSectionsSentencesInOrder() {
    // Each section splits after every 。 or ；, keeping the mark, so "x。y；z" yields three sentences
    // and "w" stays whole.
    val result = RestWrapper.query("t", "c", """{"a":"x。y；z","b":"w"}""")
    assertEquals(Map("a" -> asList("x。", "y；", "z"), "b" -> asList("w")).asJava, result)
  }

  @Test def queryOnAnEmptySegmentThrowsTheReplyBody() {
    // An empty segment is not JSON, so the service answers 400 with this body, expected back as
    // the exception message.
    val error = Try(RestWrapper.query("t", "c", "")).failed.get
    assertEquals(classOf[RuntimeException], error.getClass)
    assertEquals("segment must be a JSON object", error.getMessage)
  }

  @Test def mainPrintsTheSampleAndEnds() {
    val process = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
      "com.galrovan.service.docHandler.RestWrapper").redirectErrorStream(true).start()
    // Fails if main has not exited within 30 seconds.
    assertTrue(process.waitFor(30, SECONDS))
    val out = new String(process.getInputStream.readAllBytes, "UTF-8")
    assertTrue(out, out.contains("{裁判结果=[准许张三和李四离婚], 本院认为=[根据"))
  }
}
