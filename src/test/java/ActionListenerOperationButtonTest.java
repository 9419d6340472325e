/*
 * Test of ActionListenerOperationButton: a command it does not know stops with its bundle message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ActionListenerOperationButtonTest
{

@Test
void rejectsAnUnknownCommand() {
  ProgramTerminationException e = assertThrows( ProgramTerminationException.class,
      () -> new ActionListenerOperationButton( null, "n1", "x" ).actionPerformed( null ) );
  assertEquals( "hyperdex_1 (ActionListenerOperationButton): Unknown command \"x\".", e.getMessage() );
  }//rejectsAnUnknownCommand


}//ActionListenerOperationButtonTest
