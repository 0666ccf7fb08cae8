/*
 * Holds the three string fields that a query posts as form fields.
 */
package com.galrovan.service.docHandler

case class QueryInput(`type`: String, causeName: String, segment: String)
