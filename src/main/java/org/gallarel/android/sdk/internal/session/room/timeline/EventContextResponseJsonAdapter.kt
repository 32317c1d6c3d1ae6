/*
 * Converts EventContextResponse to and from JSON with Moshi, mapping six JSON names to its
 * properties. Reading walks the object once, storing each known field and clearing one mask bit
 * for each optional field seen; the mask then picks either the primary constructor or a reflective
 * constructor that fills in defaults. Writing emits all six names in a fixed order through the
 * same delegate adapters.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event

/**
 * Generated Moshi adapter for [EventContextResponse].
 */
@Suppress("RedundantUnitReturnType", "RedundantVisibilityModifier", "SpellCheckingInspection", "LocalVariableName", "RemoveRedundantBackticks", "FunctionNaming", "PropertyName", "UnnecessaryParentheses", "UNCHECKED_CAST", "MemberVisibilityCanBePrivate", "ObjectPropertyName")
public class EventContextResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventContextResponse>() {
  /**
   * The order of names here sets the indices matched in fromJson, from event at 0 to state at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "event",
      "start",
      "events_before",
      "events_after",
      "end",
      "state")

  private val eventAdapter: JsonAdapter<Event> = moshi.adapter(Event::class.java, emptySet(),
      "event")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "start")

  /**
   * One adapter serves events_before, events_after and state, since all three are nullable lists
   * of Event.
   */
  private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java), emptySet(), "eventsBefore")

  /**
   * The defaults constructor is found by reflection and stored here after the first lookup, so
   * later reads reuse it.
   */
  @Volatile
  private var constructorRef: Constructor<EventContextResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("EventContextResponse").append(')')
    }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): EventContextResponse {
    // All bits start set; bits 1 to 5 are cleared as start, events_before, events_after, end and
    // state are read, and bit 0, for event, is never cleared.
    var mask0 = -1
    var eventValue: Event? = null
    var startValue: String? = null
    var eventsBeforeValue: List<Event>? = null
    var eventsAfterValue: List<Event>? = null
    var endValue: String? = null
    var stateValue: List<Event>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for event fails here, while a missing event fails only after the
        // loop.
        0 -> eventValue = eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event",
            "event", reader)
        1 -> {
          startValue = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          eventsBeforeValue = nullableListOfEventAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          eventsAfterValue = nullableListOfEventAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          endValue = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          stateValue = nullableListOfEventAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when all five optional fields were read, with bits 1 to 5 clear, so every
    // argument is known and no defaults are needed.
    return if (mask0 == 0xffffffc1.toInt()) {
      EventContextResponse(
          event = eventValue ?: throw Util.missingProperty("event", "event", reader),
          start = startValue,
          eventsBefore = eventsBeforeValue,
          eventsAfter = eventsAfterValue,
          end = endValue,
          stateEvents = stateValue
      )
    } else {
      // Example: if only end was absent, bit 4 stays set (mask 0xffffffd1), and this constructor
      // uses the declared default for end while taking the other values as passed.
      val localConstructor = this.constructorRef ?:
          EventContextResponse::class.java.getDeclaredConstructor(Event::class.java,
          String::class.java, List::class.java, List::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The trailing null fills the marker parameter that tells this constructor apart from the
      // primary one.
      localConstructor.newInstance(
          eventValue ?: throw Util.missingProperty("event", "event", reader),
          startValue,
          eventsBeforeValue,
          eventsAfterValue,
          endValue,
          stateValue,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: EventContextResponse?) {
    // A null value is rejected; callers who need nulls must wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event")
    eventAdapter.toJson(writer, value_.event)
    writer.name("start")
    nullableStringAdapter.toJson(writer, value_.start)
    writer.name("events_before")
    nullableListOfEventAdapter.toJson(writer, value_.eventsBefore)
    writer.name("events_after")
    nullableListOfEventAdapter.toJson(writer, value_.eventsAfter)
    writer.name("end")
    nullableStringAdapter.toJson(writer, value_.end)
    writer.name("state")
    nullableListOfEventAdapter.toJson(writer, value_.stateEvents)
    writer.endObject()
  }
}
