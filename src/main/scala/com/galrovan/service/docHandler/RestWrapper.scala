/*
 * Posts a query's three fields as a form to a configured HTTP endpoint through a spray client
 * pipeline, decodes the JSON reply into a map of string arrays, and returns it synchronously as
 * Java collections. A lazily created implicit actor system backs the pipeline, and main shuts it
 * down after its single call.
 */
package com.galrovan.service.docHandler

import java.net.URLEncoder

import akka.actor.ActorSystem
import persimmon.utils.{ConfigUtils, stringConfigableTag}
import spray.client.pipelining._
import spray.http.{FormData, HttpResponse}
import spray.httpx.SprayJsonSupport._
import spray.json.DefaultJsonProtocol.{StringJsonFormat, arrayFormat, mapFormat}

import scala.concurrent.{Await, Future}
import scala.concurrent.duration.Duration
import scala.concurrent.ExecutionContext.Implicits.global
import scala.util.Try

object RestWrapper {
  /**
   * Implicit so that sendReceive can pick it up; it is created on the first use of the object's
   * pipeline or by main.
   */
  implicit private lazy val system = ActorSystem()

  private lazy val queryPipeline: QueryInput => Future[Map[String, Array[String]]] =
    { input: QueryInput => Post(url, FormData(Seq("type" -> input.`type`, "causeName" -> input.causeName, "segment" -> input.segment))) } ~>
      sendReceive ~> {
      (responseFuture: Future[HttpResponse]) =>
        responseFuture.map {
          response =>
            // A non-success status throws with the response body as the message, which fails the
            // future; Await.result in query then rethrows it.
            if (response.status.isSuccess) unmarshal[Map[String, Array[String]]].apply(response)
            else throw new RuntimeException(response.entity.asString)
        }
    }

  /**
   * 调用远程服务，抽取文档信息，返回结果，同步调用
   */
  def query(category: String, causeName: String, segment: String): java.util.Map[String, java.util.List[String]] = {
    // Duration.Inf blocks the caller with no timeout until the reply arrives or fails.
    val map = Await.result(queryPipeline(QueryInput(category, causeName, segment)), Duration.Inf)
    val jmap = new java.util.HashMap[String, java.util.List[String]]()
    // Copies each array into its own ArrayList, keeping key and element order; an empty reply
    // gives an empty HashMap.
    map foreach {
      case (key, values) =>
        val jlist = new java.util.ArrayList[String]()
        values foreach {
          jlist.add(_)
        }
        jmap.put(key, jlist)
    }
    jmap
  }

  def main(args: Array[String]) {
    // The finally clause stops the actor system even when the query throws.
    try println(query("文书", "离婚纠纷", "{\"本院认为\":\"根据《婚婚法》第32条弟弟三款㈣项：\", \"裁判结果\":\"准许张三和李四离婚\"}")) finally system.shutdown()
  }

  // Falls back to the default service address when no "url" is configured
  private val url = Try(ConfigUtils.getConfig[String](ConfigUtils.config, getClass, "url"))
    .getOrElse(s"http://docservice.example:65462/user/projects/${URLEncoder.encode("司法大数据")}/${URLEncoder.encode("抽取文档信息")}.json")
}
