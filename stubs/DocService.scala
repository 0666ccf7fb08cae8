// Stand-in for the document extraction service: splits each section into sentences.
package stubs

import akka.actor.{Actor, ActorSystem, Props}
import akka.io.IO
import spray.can.Http
import spray.http._
import spray.httpx.unmarshalling._
import spray.json._
import spray.json.DefaultJsonProtocol._

import scala.util.Try

class DocService extends Actor {
  def receive = {
    case _: Http.Connected => sender ! Http.Register(self)
    case request: HttpRequest => sender ! Try {
      val sections = request.entity.as[FormData].right.get.fields.toMap.apply("segment").parseJson.convertTo[Map[String, String]]
      HttpResponse(entity = HttpEntity(ContentTypes.`application/json`, sections.mapValues(_.split("(?<=[。；])")).toJson.compactPrint))
    }.getOrElse(HttpResponse(StatusCodes.BadRequest, "segment must be a JSON object"))
  }
}

object DocService {
  /** Listens on localhost, port 65462 or the first argument. */
  def main(args: Array[String]) {
    implicit val system = ActorSystem()
    IO(Http) ! Http.Bind(system.actorOf(Props[DocService]), "localhost", args.headOption.fold(65462)(_.toInt))
  }
}
