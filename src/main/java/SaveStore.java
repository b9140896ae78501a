import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * All state is kept as one UTF string in record 1 of the store "rb".
 */
class SaveStore{
   private RecordStore r = null;
   public SaveStore(){
   }
   public String readData(){
      String result = "";
      // If rs doesn't exist, this method will create it!!!
      try {
          r = RecordStore.openRecordStore( "rb" , true );
          if( r.getNumRecords() == 0 ) {
              // nothing saved yet
              result = "";
          }
          else {
              //  store exists
              // read the only record
              ByteArrayInputStream b;
              DataInputStream d;
              b = new ByteArrayInputStream( r.getRecord(1) );
              d = new DataInputStream( b );
              
              // Any read failure leaves result as "", which loadState treats as a first run and
              // then overwrites.
              try    {
                  result = d.readUTF();
              }
              catch(EOFException e){    }
              catch(IOException e){   }
          }
      }
      catch(Exception e ){    }
      // Closed in finally, so a failed read does not leave the store open.
      finally {
          try { r.closeRecordStore(); } catch(Exception e ){    }
      }
      return result;
   }
   public void writeData(String s) {
      try {
          r = RecordStore.openRecordStore( "rb" , true );
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          DataOutputStream d  = new DataOutputStream( b );
          try {
              // writeUTF accepts at most 65535 bytes of modified UTF-8.
              d.writeUTF(s);
          }
          catch(IOException e){   }
          byte[] btmp = b.toByteArray();
          // The first addRecord gets id 1, so later saves overwrite that same record.
          if( r.getNumRecords() == 0 ) {
              // no record yet, add the first one
              r.addRecord(btmp,0,btmp.length);
          }
          else {
              // set existing record...
              r.setRecord(1,btmp,0,btmp.length);
          }
      }
      catch(Exception e ){  }
      finally {
          try { r.closeRecordStore(); } catch(Exception e ){  }
      }
   }
}
