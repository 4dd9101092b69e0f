package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.coroutineScope
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.data.repo.RoomRepo

class RemoveParticipantWorker(appContext : Context , params : WorkerParameters ) : CoroutineWorker(appContext,params) {
   private val membersRepo =   MembersRepo(NetworkService.makeIbraqService())
    private val roomRebo = RoomRepo(NetworkService.makeIbraqService())
    /**
     * coroutineScope runs the body in the worker's own coroutine, so cancelling the work cancels
     * the call.
     */
    override suspend fun doWork(): Result =  coroutineScope{
        try{
            // Reads the room id from the "roomIdIntent" input key. A missing key becomes an empty
            // string, which is passed on as is. Any exception from the repository call makes the
            // worker return failure.
            roomRebo.getRoomMatrix(inputData.getString("roomIdIntent")?:"")

            Result.success()
        }catch (e : Exception){
            Result.failure()
        }
    }



    companion object{
        val PARTICIPANT_OBJECT = "participantObject"
    }


}
