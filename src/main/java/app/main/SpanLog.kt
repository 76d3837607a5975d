/*
 * One log entry of a span: time, message and optional fields.
 */
package app.main

class SpanLog(val timestamp: Long, val message: String, val fields: Map<String, String>?)
