/*
 * Looks up each entry in the room repository's ignored users through the user repository on the IO
 * dispatcher and exposes the result as LiveData; unblocking delegates straight to the room
 * repository.
 */
package sa.t2.ibraq.ui.settings.ignore_user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity

class ListIgnoreUserViewModel : ViewModel() {
   val roomRepo = RoomRepo(NetworkService.makeIbraqService())
   val userRepo = UserRepo(NetworkService.makeIbraqService())

   // Builds a new LiveData on every access; users that can't be loaded or have no name are skipped.
   val ignoredUser: LiveData<List<UserEntity>>
      get() = liveData {
         coroutineScope {
            launch(Dispatchers.IO) {
               val list = roomRepo.ignoredUsers!!.map {
                  try {
                     // A failed lookup becomes null, so one bad entry is dropped instead of ending
                     // the whole load; with three entries where one throws and one has an empty
                     // name, one user is emitted.
                     userRepo.getUserFromDB(it)
                  }catch (e:Exception){
                     null
                  }
               }.filterNotNull().filter { it.name.isNotEmpty() }.toMutableList()
               emit(list)
            }
         }
      }

   fun unBlockUser(userId: String) {
      roomRepo.unIgnoreUser(userId)
   }

}
