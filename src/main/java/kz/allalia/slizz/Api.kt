/*
 * Retrofit declaration of a single form-encoded POST to register.php. It sends device, SIM, ID,
 * stream, locale and time-zone fields and parses the reply into Reg. The stream field may be null.
 */
package kz.allalia.slizz

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Api {
    @FormUrlEncoded
    @POST("/register.php")
    fun register(@Field("telefon") telefon: String,
                 @Field("simloc") simloc: String,
                 @Field("telefon_id") telefonId: String,
                 @Field("stream") stream: String?,
                 @Field("local") locale: String,
                 @Field("time") time: String
                 ): Call<Reg>
}
